package com.example.onlock.adapterxm;

/**
 * Empty class with no members.
 */
class EmptyPlaceholder {
}
