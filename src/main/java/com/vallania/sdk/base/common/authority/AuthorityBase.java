package com.vallania.sdk.base.common.authority;

/**
 * 权限处理基础类
 */
public abstract class AuthorityBase {
}
