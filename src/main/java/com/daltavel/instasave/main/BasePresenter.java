package com.daltavel.instasave.main;

public interface BasePresenter<T> {
}
