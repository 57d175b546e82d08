package com.eltatro.model;

/**
 * Only named as a type by the code; it carries no fields.
 */
public class UserSealItem {
}
