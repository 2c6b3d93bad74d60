/*
 * Plain holder for an error message and name, both null until set.
 */
package me.ele.wp.apfanswers.response;

public class HttpError {

    private String message;
    private String name;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
