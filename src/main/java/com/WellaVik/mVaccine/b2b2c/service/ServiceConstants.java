/*
 * Declares no members; only the implicit public no-argument constructor exists.
 */
package com.WellaVik.mVaccine.b2b2c.service;

public final class ServiceConstants {
}
