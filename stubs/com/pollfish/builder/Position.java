// Stand-in for Pollfish's com.pollfish.builder.Position (the SDK is not served here).
package com.pollfish.builder;

public enum Position
{
    TOP_LEFT, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
