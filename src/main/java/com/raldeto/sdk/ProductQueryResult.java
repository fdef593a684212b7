package com.raldeto.sdk;

/**
 * One product of a product query (U8InitListener.onProductQueryResult).
 */
public class ProductQueryResult {
}
