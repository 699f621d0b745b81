/*
 * Fieldless type, so any payload mapped onto it keeps no values.
 */
package com.example.am.model;

public class LoginCodeResponseBody {
}
