// Stand-in for the Facebook SDK: the response of a Graph request (nothing in it is read here).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
