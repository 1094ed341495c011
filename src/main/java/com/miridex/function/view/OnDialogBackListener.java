/*
 * Generic single-method callback that receives one value of type T.
 */
package com.miridex.function.view;

public interface OnDialogBackListener<T> {
    public void onDialogBack(final T data);
}
