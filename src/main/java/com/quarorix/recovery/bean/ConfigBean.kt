/*
 * An empty class with no fields or members; it carries no data.
 */
package com.quarorix.recovery.bean

class ConfigBean
