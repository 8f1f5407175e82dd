/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: the callback
 * type of Fetch.enqueue, called once with the result.
 */
package com.tonyodev.fetch2;

public interface Func<R> {
    void call(R result);
}
