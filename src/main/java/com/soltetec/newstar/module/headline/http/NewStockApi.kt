package com.soltetec.newstar.module.headline.http

/**
 * The news service as the information lists name it: InformationApi, which
 * InformationApiProvider.getNewStockApi() builds.
 */
typealias NewStockApi = InformationApi
