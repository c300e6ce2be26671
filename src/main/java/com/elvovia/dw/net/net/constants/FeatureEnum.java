/*
 * CacheUtils.canUse matches name(), so renaming LOCATION changes the string it looks for.
 */
package com.elvovia.dw.net.net.constants;

/**
 * Features an account may use, as named in the login data.
 */
public enum FeatureEnum {
    LOCATION
}
