package com.vmware.vsandp.dps.rm;

/**
 * Marker class indicating an unauthenticated session.
 */
public class NoAuthentication implements Authentication {

}
