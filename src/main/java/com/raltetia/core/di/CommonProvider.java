package com.raltetia.core.di;

/** What the SDK's providers share beyond the repositories; the composition locals hand it down. */
public interface CommonProvider {
}
