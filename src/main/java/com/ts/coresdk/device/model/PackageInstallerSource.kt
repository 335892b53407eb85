package com.ts.coresdk.device.model

/**
 * インストールを行ったパッケージ
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class PackageInstallerSource(override val attrKey: TSDeviceDataAttributeKey,
                       override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
