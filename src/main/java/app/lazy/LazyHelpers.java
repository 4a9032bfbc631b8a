package app.lazy;

/**
 * Base of the lazy factory class LazyKt.
 */
class LazyHelpers {
}
