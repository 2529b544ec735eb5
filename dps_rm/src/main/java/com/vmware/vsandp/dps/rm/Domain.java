package com.vmware.vsandp.dps.rm;

/**
 * A class that implements Domain interface represent a certain vCenter that is managed
 * by the resource manager. For example, this interface can be implemented
 * to represent the LS, SSO or VC. When we manage multiple vCenters
 * we want each vCenter to have its own connection implementation, i.e.
 * when we establish connection to each vCenter, we want to provide different
 * connection specs.
 */
public interface Domain {}
