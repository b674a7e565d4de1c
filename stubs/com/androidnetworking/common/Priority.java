// Stand-in for the networking library's request priority; requests here all run at once.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
