/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the callbacks
 * the community answers through, always on the main looper.
 */
package com.umeng.comm.core.listeners;

public class Listeners {

    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }

    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
        public SimpleFetchListener() {
        }

        @Override
        public void onStart() {
        }
    }

    public interface OnResultListener {
        void onResult(int status);
    }
}
