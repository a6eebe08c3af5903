/*
 * Stand-in for Album's Action callback (see Album in this folder).
 */
package com.yanzhenjie.album;

public interface Action<T> {

    void onAction(T result);
}
