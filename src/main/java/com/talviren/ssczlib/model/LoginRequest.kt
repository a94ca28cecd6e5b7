/*
 * The same four fields that ApiService.login sends as form fields.
 */
package com.talviren.ssczlib.model

class LoginRequest(val username: String, val password: String, val imgCode: String, val picToken: String)
