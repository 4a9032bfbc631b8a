/*
 * Declares two modes, Silent and UserCheck, with no data attached.
 */
package com.daltavel.instasave.utils;

public enum CheckMode {
    Silent, UserCheck
}
