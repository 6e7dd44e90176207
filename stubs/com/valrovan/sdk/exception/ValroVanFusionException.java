/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 */
package com.valrovan.sdk.exception;

public class ValroVanFusionException extends Exception {
    public ValroVanFusionException(String message) {
        super(message);
    }
}
