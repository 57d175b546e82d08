/*
 * Part of the stand-in for the Facebook Android SDK for this project (not a class of the real SDK):
 * the Facebook account that the stand-in signs in, read from Java system properties when it is needed.
 *
 *   facebook.account.id          the account's Facebook id (required; without it a sign-in is cancelled)
 *   facebook.account.first_name  its first name
 *   facebook.account.last_name   its last name
 *   facebook.account.email       its e-mail address
 *
 * LoginButton signs this account in; GraphRequest's "me" request answers with its fields.
 */
package com.facebook;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FacebookAccount {

    public static final String PROPERTY_ID = "facebook.account.id";
    public static final String PROPERTY_FIRST_NAME = "facebook.account.first_name";
    public static final String PROPERTY_LAST_NAME = "facebook.account.last_name";
    public static final String PROPERTY_EMAIL = "facebook.account.email";

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String email;

    private FacebookAccount(String id, String firstName, String lastName, String email) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    /** The account the settings name now, or null when no account id is set. */
    public static FacebookAccount fromSettings() {
        String id = setting(PROPERTY_ID);
        if (id == null) {
            return null;
        }
        return new FacebookAccount(id, setting(PROPERTY_FIRST_NAME), setting(PROPERTY_LAST_NAME),
                setting(PROPERTY_EMAIL));
    }

    private static String setting(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }

    public String getId() {
        return id;
    }

    /**
     * The account's profile fields under their Graph API names (id, first_name, last_name, name, email);
     * fields that are not set are left out.
     */
    Map<String, String> getFields() {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("id", id);
        if (firstName != null) {
            fields.put("first_name", firstName);
        }
        if (lastName != null) {
            fields.put("last_name", lastName);
        }
        String name = firstName == null ? lastName
                : (lastName == null ? firstName : firstName + " " + lastName);
        if (name != null) {
            fields.put("name", name);
        }
        if (email != null) {
            fields.put("email", email);
        }
        return fields;
    }
}
