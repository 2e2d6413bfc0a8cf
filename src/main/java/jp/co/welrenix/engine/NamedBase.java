package jp.co.welrenix.engine;

/**
 * Base of the named values, such as NamedInt.
 */
abstract class NamedBase
{
}
