package com.vallenor.standin;

import java.io.IOException;

/**
 * Answers the requests of one route.
 */
@FunctionalInterface
public interface Handler {
    void handle(Exchange exchange) throws IOException;
}
