/*
 * Holds the check-in API settings as three strings behind getters and setters.
 */
package com.ls.skiresort.domain.profile;

/**
 * The check-in API's address and its HTTP Basic login. Login and password default to "", since a null one can't make credentials.
 */
public class CheckinsApi {

    private String url = "";
    private String login = "";
    private String password = "";

    public String getUrl() {
        return url;
    }

    /**
     * The setters store what they are given, null included, so the "" defaults hold only until a
     * setter replaces them.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
