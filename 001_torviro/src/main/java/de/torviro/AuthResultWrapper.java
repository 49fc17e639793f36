/*
 * Wraps a Firebase AuthResult as a B4A object; Initialize stores the value, and toString delegates
 * to that result.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.google.firebase.auth.AuthResult;

@BA.ShortName("AuthResult")
public class AuthResultWrapper extends AbsObjectWrapper<AuthResult> {

    public void Initialize(BA ba, AuthResult value) {
        this.setObject(value);
    }

    public String toString() {
        return this.getObject().toString();
    }
}
