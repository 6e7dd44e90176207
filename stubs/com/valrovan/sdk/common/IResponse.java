/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

public interface IResponse<T> {
    void onStart();

    void onComplete(T response);

    void onError(ValroVanFusionException e);
}
