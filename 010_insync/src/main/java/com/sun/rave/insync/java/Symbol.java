/*
 * Lightweight name symbols: each gives a name, a full name, a best name under a unit's imports,
 * and an owner. IdentSymbol chains to an owner to form dotted names, TypeSymbol turns a primitive
 * tag into its keyword through Symbols.TYPE_NAMES, and ArraySymbol wraps an element symbol and
 * appends "[]". toString uses the best name with no imports, which for IdentSymbol is the bare
 * name.
 */
package com.sun.rave.insync.java;

public abstract class Symbol {
	public abstract String getName();  public String getFullName() {return getName();}
	public String getBestName(JavaUnit imports) {return getName();}
	public Symbol getOwner() {return null;}
	public String toString() {return getBestName(null);}

	static class TypeSymbol extends Symbol {
		private final int tag;
		TypeSymbol(int tag) {
			this.tag = tag;
		}
		public String getName() {
			// The tag is an index into TYPE_NAMES, whose entry 0 is null.
			return Symbols.TYPE_NAMES[tag];
		}
	}

	static class IdentSymbol extends Symbol {
		protected final String name;
		protected final IdentSymbol owner;
		IdentSymbol(String name, IdentSymbol owner) {
			this.name = name;
			this.owner = owner;
		}
		IdentSymbol(String name) {this(name, null);}
		public String getName() {return name;}
		public String getFullName() {
			return owner != null ? owner.getFullName()+"."+name : name;
		}

		public String getBestName(JavaUnit imports) {
			// The short name is used when there is no owner or no import table, when the owner is
			// java.lang, when owner.* is imported, or when the exact full name is imported; e.g.
			// java.util.List with java.util.* imported gives "List", and with neither import gives
			// "java.util.List".
			if (owner == null || imports == null) return name;
			// try ownername.* import. Don't shorten references to java.lang
			String pkg = owner.getFullName();
			if (
				pkg.equals("java.lang") ||
				imports.getImport(pkg+".*") != null
			)
				return name;

			// try just name
			String fname = getFullName();
			if (imports.getImport(fname) != null) return name;

			// no imports for this thing
			return fname;
		}
		public Symbol getOwner() {return owner;}
	}

	static class PackageSymbol extends IdentSymbol {
		PackageSymbol(String name, IdentSymbol owner) {
			super(name, owner);
		}
	}

	static class ClassSymbol extends IdentSymbol {
		ClassSymbol(String name, IdentSymbol owner) {
			super(name, owner);
		}
	}

	static class StarSymbol extends ClassSymbol {
		StarSymbol(IdentSymbol owner) {
			super("*", owner);	}
	}

	static class ArraySymbol extends Symbol {
		protected final Symbol owner;
		ArraySymbol(Symbol owner) {
				this.owner = owner;
		}
		public Symbol getOwner() {return owner;}
		public String getName() {return "[]";}
		public String getFullName() {
			return owner != null ? owner.getFullName()+"[]" : "[]";
		}
		public String getBestName(JavaUnit imports) {
			return owner != null ? owner.getBestName(imports)+"[]" : "[]";
		}
		public String getBaseName(JavaUnit imports) {
			// Strips every array level by recursion; for int[][] the outer symbol defers to the
			// inner one, whose owner is the int TypeSymbol, giving "int".
			return owner == null ? ""
				: owner instanceof ArraySymbol ? ((ArraySymbol)owner).getBaseName(imports)
					: owner.getBestName(imports);
		}
		public String getDimsName() {
			// Adds one "[]" per nested ArraySymbol, so int[][] gives "[][]".
			return owner instanceof ArraySymbol ? ((ArraySymbol)owner).getDimsName()+"[]" : "[]";
		}
	}

}
