package com.nortevio.tdapp.module.user.permission

/**
 * 用户权限变更
 */
class UserPermissionChange {

}
