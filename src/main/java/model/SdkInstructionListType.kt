package model

import com.google.gson.reflect.TypeToken
import com.obridex.idosdk.TSIdoInstruction

/** The Gson type of a list of SDK instructions. */
class SdkInstructionListType : TypeToken<List<TSIdoInstruction>>()
