// Stand-in for Firebase Realtime Database's @PropertyName: names the key that an accessor maps to.
// This stand-in maps by field name, so it changes nothing where the key is the field's own name.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PropertyName {
    String value();
}
