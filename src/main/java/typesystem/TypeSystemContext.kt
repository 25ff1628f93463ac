/*
 * Declares type-system queries over opaque marker types. Callers can ask about constructors,
 * arguments, bounds, nullability and supertypes without knowing the concrete type classes.
 * DefaultImpls builds derived queries from these abstract members as extension functions on
 * TypeSystemContext, so each helper runs against whichever implementation is in scope. The helpers
 * reduce flexible types to their lower or upper simple bound. They also treat a type argument list
 * as either a simple type or a TypeArgumentsList.
 */
package typesystem

interface TypeSystemContext : TypeSystemBase {
    fun lowerBound(receiver: FlexibleTypeMarker): SimpleTypeMarker

    fun getSupertypes(receiver: TypeConstructorMarker): Collection<KotlinTypeMarker>

    fun getArgumentsCount(receiver: KotlinTypeMarker): Int

    fun withNullability(receiver: KotlinTypeMarker, nullable: Boolean): KotlinTypeMarker

    fun isCapturedStub(receiver: CapturedTypeMarker): Boolean

    fun intersectTypes(types: List<KotlinTypeMarker>): KotlinTypeMarker

    fun typeConstructor(receiver: KotlinTypeMarker): TypeConstructorMarker

    fun getArgumentList(receiver: SimpleTypeMarker): TypeArgumentListMarker

    fun isStarProjection(receiver: TypeArgumentMarker): Boolean

    fun getParameter(receiver: TypeConstructorMarker, index: Int): TypeParameterMarker

    fun getArgument(receiver: KotlinTypeMarker, index: Int): TypeArgumentMarker

    fun isDenotable(receiver: TypeConstructorMarker): Boolean

    fun isIntersection(receiver: TypeConstructorMarker): Boolean

    fun getArgumentOf(receiver: TypeArgumentListMarker, index: Int): TypeArgumentMarker

    fun getVariance(receiver: TypeArgumentMarker): TypeVariance

    fun isMarkedNullable(receiver: SimpleTypeMarker): Boolean

    /**
     * A null result means the simple type has no flexible form; hasFlexibleBounds depends on that.
     */
    fun asFlexibleType(receiver: SimpleTypeMarker): FlexibleTypeMarker?

    fun isError(receiver: KotlinTypeMarker): Boolean

    fun getType(receiver: TypeArgumentMarker): KotlinTypeMarker

    fun isInterface(receiver: TypeConstructorMarker): Boolean

    fun isNothing(receiver: TypeConstructorMarker): Boolean

    fun lowerBoundIfFlexible(receiver: FlexibleOrRigidTypeMarker): SimpleTypeMarker

    fun simpleTypeConstructor(receiver: SimpleTypeMarker): TypeConstructorMarker

    fun lowerBoundOf(receiver: KotlinTypeMarker): SimpleTypeMarker

    fun upperBoundIfFlexible(receiver: FlexibleOrRigidTypeMarker): SimpleTypeMarker

    fun upperBoundOf(receiver: KotlinTypeMarker): SimpleTypeMarker

    /**
     * Null means the type is not simple. The OrSelf helpers treat that as fatal when no flexible
     * form exists, while getConstructorOfBound falls back to upperBoundOf.
     */
    fun asSimpleType(receiver: KotlinTypeMarker): SimpleTypeMarker?

    fun isCapturedTypeConstructor(receiver: TypeConstructorMarker): Boolean

    fun withMarkedNullability(receiver: SimpleTypeMarker, nullable: Boolean): SimpleTypeMarker

    fun asCapturedType(receiver: SimpleTypeMarker): CapturedTypeMarker?

    fun asRigid(receiver: FlexibleOrRigidTypeMarker): RigidTypeMarker?

    fun isRawType(receiver: SimpleTypeMarker): Boolean

    /**
     * Null here sends upperBoundOrSelf and lowerBoundOrSelf on to asSimpleType.
     */
    fun getFlexibleOrNull(receiver: KotlinTypeMarker): FlexibleOrRigidTypeMarker?

    fun asTypeArgument(receiver: KotlinTypeMarker): TypeArgumentMarker

    fun isNullableType(receiver: SimpleTypeMarker): Boolean

    fun equalTypeConstructors(a: TypeConstructorMarker, b: TypeConstructorMarker): Boolean

    fun getSupertypesOf(receiver: SimpleTypeMarker): Collection<KotlinTypeMarker>

    fun argumentsSize(receiver: TypeArgumentListMarker): Int

    fun isUninferred(receiver: SimpleTypeMarker): Boolean

    fun makeDefinitelyNotNullable(receiver: KotlinTypeMarker): KotlinTypeMarker

    fun getSubtypeRepresentative(receiver: CapturedTypeMarker): KotlinTypeMarker

    fun isCapturedType(receiver: KotlinTypeMarker): Boolean

    fun isNotNullable(receiver: KotlinTypeMarker): Boolean

    fun isTypeVariableConstructor(receiver: TypeConstructorMarker): Boolean

    fun parametersCount(receiver: TypeConstructorMarker): Int

    fun isSealedClass(receiver: TypeConstructorMarker): Boolean

    fun substitute(receiver: SimpleTypeMarker, substitution: TypeSubstitution): SimpleTypeMarker

    fun getTypeParameterVariance(receiver: TypeParameterMarker): TypeVariance

    // Shared helpers built on top of the abstract members above.
    object DefaultImpls {
        /**
         * Dispatches on the list's runtime kind. A simple type serves as its own argument list and
         * is read through getArgument. A TypeArgumentsList is indexed directly. Any other
         * implementation fails through error.
         */
        fun TypeSystemContext.getArgumentFromList(receiver: TypeArgumentListMarker, index: Int): TypeArgumentMarker =
            when (receiver) {
                is SimpleTypeMarker -> getArgument(receiver, index)
                is TypeArgumentsList -> receiver[index]
                else -> error("unknown type argument list type: $receiver, ${receiver::class}")
            }

        fun TypeSystemContext.getArgumentOrNull(receiver: SimpleTypeMarker, index: Int): TypeArgumentMarker? {
            // Out-of-range indexes become null instead of reaching getArgument. For example, with
            // 2 arguments, index 0 or 1 reads an argument, while 2 or -1 gives null.
            return if (index in 0 until getArgumentsCount(receiver)) getArgument(receiver, index) else null
        }

        fun TypeSystemContext.hasFlexibleNullability(receiver: KotlinTypeMarker): Boolean {
            // True only when exactly one bound is nullable. For example, a nullable upper bound
            // with a non-null lower bound gives true; bounds that agree give false.
            return isNullableType(upperBoundOf(receiver)) != isNullableType(lowerBoundOf(receiver))
        }

        fun TypeSystemContext.isDenotableSimpleType(receiver: SimpleTypeMarker): Boolean {
            return isDenotable(simpleTypeConstructor(receiver))
        }

        fun TypeSystemContext.hasFlexibleBounds(receiver: KotlinTypeMarker): Boolean {
            // True only when the type converts to a simple type and asFlexibleType also accepts
            // that type; null at either step gives false.
            return asSimpleType(receiver)?.let { asFlexibleType(it) } != null
        }

        fun TypeSystemContext.hasFlexibleRepresentation(receiver: KotlinTypeMarker): Boolean {
            // Needs both a flexible-or-rigid view from getFlexibleOrNull and a rigid form from
            // asRigid.
            return getFlexibleOrNull(receiver)?.let(::asRigid) != null
        }

        fun TypeSystemContext.isNothingSimpleType(receiver: SimpleTypeMarker): Boolean {
            return isNothing(simpleTypeConstructor(receiver))
        }

        fun TypeSystemContext.isNullableSimpleType(receiver: KotlinTypeMarker): Boolean {
            // The is-check guards the call and smart-casts receiver, so a non-simple type gives
            // false without calling isNullableType.
            return receiver is SimpleTypeMarker && isNullableType(receiver)
        }

        /**
         * True only for a type-variable constructor that isNotNullable reports as not
         * nullable.
         */
        fun TypeSystemContext.isDefinitelyNotNullable(receiver: KotlinTypeMarker): Boolean {
            return isTypeVariableConstructor(typeConstructor(receiver)) && isNotNullable(receiver)
        }

        fun TypeSystemContext.upperBoundOrSelf(receiver: KotlinTypeMarker): SimpleTypeMarker {
            val flexible = getFlexibleOrNull(receiver)
            // Prefers the flexible upper bound. Otherwise the type must convert to a simple type,
            // and the !! throws NullPointerException when neither applies.
            return flexible?.let { upperBoundIfFlexible(it) } ?: asSimpleType(receiver)!!
        }

        fun TypeSystemContext.argumentCount(receiver: TypeArgumentListMarker): Int {
            // Uses the same dispatch as getArgumentFromList, so counts and element reads agree for
            // the same list kinds.
            return when (receiver) {
                is SimpleTypeMarker -> getArgumentsCount(receiver)
                is TypeArgumentsList -> receiver.size
                else -> error("unknown type argument list type: $receiver, ${receiver::class}")
            }
        }

        fun TypeSystemContext.getConstructorOfBound(receiver: KotlinTypeMarker): TypeConstructorMarker {
            // A simple type supplies its own constructor. Anything else falls back to its upper
            // bound, so a flexible type reports the constructor of its upper bound.
            val boundSimpleType = asSimpleType(receiver) ?: upperBoundOf(receiver)
            return simpleTypeConstructor(boundSimpleType)
        }

        fun TypeSystemContext.lowerBoundOrSelf(receiver: KotlinTypeMarker): SimpleTypeMarker {
            val flexible = getFlexibleOrNull(receiver)
            // The lower-bound counterpart of upperBoundOrSelf, with the same !! failure when the
            // type is neither flexible nor simple.
            return flexible?.let { lowerBoundIfFlexible(it) } ?: asSimpleType(receiver)!!
        }

        fun TypeSystemContext.getSupertypesOfConstructor(
            receiver: SimpleTypeMarker,
            constructor: TypeConstructorMarker
        ): List<SimpleTypeMarker>? {
            return null
        }
    }
}
