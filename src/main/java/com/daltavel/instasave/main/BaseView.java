package com.daltavel.instasave.main;

public interface BaseView<T> {
}
