// Stand-in for the Baidu location SDK's Address: the street part of a fix's address.
package com.baidu.location;

public final class Address {

    public final String street;

    Address(String street) {
        this.street = street;
    }
}
