/*
 * An empty class that declares no fields or methods.
 */
package com.brilanex.blueface.app;

public class EventBase {
}
