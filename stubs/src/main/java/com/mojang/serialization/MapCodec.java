// Stand-in for DataFixerUpper's MapCodec: only a typed marker here; torrovel-core passes it around and encodes
// nothing with it.
package com.mojang.serialization;

public class MapCodec<A> {
}
