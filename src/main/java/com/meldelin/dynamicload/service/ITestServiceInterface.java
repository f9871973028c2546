/*
 * Contract with a single method that takes two ints and returns an int, with the computation left
 * to implementations.
 */
package com.meldelin.dynamicload.service;

public interface ITestServiceInterface {
    public int sum(int first, int second);
}
