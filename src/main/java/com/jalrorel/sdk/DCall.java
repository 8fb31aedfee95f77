/*
 * Declares no fields or methods beyond its package-private empty constructor.
 */
package com.jalrorel.sdk;

/**
 * The interface to the demo (trial) module. HCLib keeps one; no demo module is part of this
 * build, so it offers nothing.
 */
class DCall {

	DCall() {
	}
}
