package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Currently no details provided with creating mirrored task.
 */
public class TaskOwner {}
