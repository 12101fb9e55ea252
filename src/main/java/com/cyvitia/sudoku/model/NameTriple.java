/*
 * Mutable holder for three strings in a fixed order. The constructor takes them as first, second
 * and third, and the package-private fields can also be read directly inside the model package.
 */
package com.cyvitia.sudoku.model;

public class NameTriple {
    String first;
    String second;
    String third;

    public NameTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
