package cn.j.mirror.util.fresco;

/**
 * Base of FrescoHelper; it holds nothing of its own.
 */
public abstract class FrescoHelperBase {
}
