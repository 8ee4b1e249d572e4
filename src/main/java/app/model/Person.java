/*
 * Serializable holder of a name and an age that starts at -1.
 */
package app.model;

import java.io.Serializable;

public class Person implements Serializable {
    public int age = -1;
    public String name;

    @Override
    public String toString() {
        return "A{age=" + this.age + ", name='" + this.name + '\'' + '}';
    }
}
