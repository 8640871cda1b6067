/*
 * Base class for list entries that hold a replaceable data item and act as a MultiItemEntity.
 */
package com.soltetec.newstar.module.headline.information

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class MultiEntityWrapper<T> constructor(var data: T) : MultiItemEntity
