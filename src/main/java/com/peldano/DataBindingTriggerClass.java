/*
 * Empty public class with no members or behaviour.
 */
package com.peldano;

public class DataBindingTriggerClass {}
