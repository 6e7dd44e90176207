/*
 * Stand-in for the official account and payment SDK (a sign-in and billing service, not rebuilt here).
 */
package com.valrovan.official.common;

public class ValroVanContext {
    public static final InitResultBean initResultBean = new InitResultBean();

    public static class InitResultBean {
        public boolean isAntiAddiction;
    }
}
