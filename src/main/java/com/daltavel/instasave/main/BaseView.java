package com.daltavel.instasave.main;

/**
 * What a presenter tells its screen; a screen overrides the calls it shows.
 */
public interface BaseView<T> {
    /**
     * Default bodies are empty, so skipping an override is harmless.
     */
    default void showData(T data) {
    }

    default void showProgress() {
    }

    default void hideProgress(String info, int error) {
    }
}
