/*
 * Declares no members, so implementing it adds no methods or constants.
 */
package com.daltavel.instasave.api;

public interface ResultCode {
}
