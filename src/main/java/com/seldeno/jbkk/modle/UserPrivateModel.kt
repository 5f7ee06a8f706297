/*
 * Mutable holder for the three nullable parts UserModel fills.
 */
package com.seldeno.jbkk.modle

data class UserPrivateModel(
        var userInfo: UserInfo?,
        var childInfo: ChildInfo?,
        var menuInfo: MenuInfo?
)
