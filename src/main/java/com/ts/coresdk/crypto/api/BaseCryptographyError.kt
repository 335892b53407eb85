package com.ts.coresdk.crypto.api

/** Any error of the key store layer. */
interface BaseCryptographyError
