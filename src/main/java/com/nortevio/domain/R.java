package com.nortevio.domain;

/**
 * Domain 模块级别的资源文件
 */

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static final int app_name = 2131428002;
    }
}
