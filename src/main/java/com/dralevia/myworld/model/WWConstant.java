package com.dralevia.myworld.model;

/**
 * Base of the builders that put a fixed set of parts into a world.
 */
public abstract class WWConstant {
}
