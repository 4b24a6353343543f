"""Writes MIB text that NWMibTool compiles from the standard MIB modules of the Debian packages
python3-pysnmp4-mibs (pysnmp_mibs/<MODULE>.py) and python3-pysnmp4 (pysnmp/smi/mibs/<MODULE>.py).

Usage: mibtext.py DIR MODULE...   (run by build.sh)

Each module that DIR does not hold as DIR/<MODULE>.mib, and each module that one imports from, is
run with a stand-in for pysnmp's mibBuilder that records its types and objects, and is written to
DIR/<MODULE>.mib: textual conventions as type assignments, objects with their numeric OIDs,
syntax, access, index and description. A module that can't be had is named and left out.
"""
import os
import sys

PACKAGE_DIRS = ["pysnmp_mibs", os.path.join("pysnmp", "smi", "mibs")]
SMI_MODULES = ("ASN1", "ASN1-ENUMERATION", "ASN1-REFINEMENT", "SNMPv2-SMI", "SNMPv2-CONF")
SMI_NAMES = {"Integer": "INTEGER", "OctetString": "OCTET STRING",
             "ObjectIdentifier": "OBJECT IDENTIFIER", "Bits": "BITS"}
ACCESS = {"readonly": "read-only", "readwrite": "read-write", "readcreate": "read-create",
          "writeonly": "write-only", "noaccess": "not-accessible",
          "notaccessible": "not-accessible", "notifyonly": "accessible-for-notify",
          "accessiblefornotify": "accessible-for-notify"}


class Constraint(object):
    """A size or value restriction; kind is "size", "range", "and" or "or"."""

    def __init__(self, kind, parts):
        self.kind = kind
        self.parts = parts

    def __add__(self, other):
        return Constraint("and", [self, other])

    def bounds(self, kind):
        """The (low, high) pairs of kind that this restriction allows (of an intersection, the
        last part that has some: a subtype's own restriction comes after its base's)."""
        if self.kind == kind:
            return self.parts
        found = [c.bounds(kind) for c in self.parts if isinstance(c, Constraint)]
        found = [b for b in found if b]
        if self.kind == "or":
            return [b for bs in found for b in bs]
        return found[-1] if found else []


def range_constraint(low, high):
    return Constraint("range", [(low, high)])


def size_constraint(low, high):
    return Constraint("size", [(low, high)])


def single_constraint(*values):
    return Constraint("range", [(v, v) for v in values])


CONSTRAINTS = {"ValueRangeConstraint": range_constraint, "ValueSizeConstraint": size_constraint,
               "SingleValueConstraint": single_constraint,
               "ConstraintsIntersection": lambda *c: Constraint("and", list(c)),
               "ConstraintsUnion": lambda *c: Constraint("or", list(c))}


class Inert(object):
    """clone, setFixedLength, setStatus and the other calls on a type or an object that change
    nothing written return it as it is."""

    def __getattr__(self, name):
        if name.startswith("__"):
            raise AttributeError(name)
        return lambda *args, **kwargs: self


class Type(Inert):
    """A type of the SMI or a textual convention (as a class); an instance is a SYNTAX."""
    module = None
    subtypeSpec = Constraint("and", [])
    namedValues = None

    def __init__(self, *args, **kwargs):
        self.spec = None
        self.values = None

    def subtype(self, subtypeSpec=None, namedValues=None, **kwargs):
        t = type(self)()
        t.spec = self.spec + subtypeSpec if self.spec and subtypeSpec else subtypeSpec or self.spec
        t.values = namedValues or self.values
        return t


class TextualConvention(object):
    pass


class Node(Inert):
    """An OID the module defines or imports, with the clauses its pysnmp object was given."""

    def __init__(self, oid=None, syntax=None, *args):
        self.oid = oid
        self.syntax = syntax
        self.access = None
        self.index = ()
        self.description = ""
        self.name = None
        self.module = None

    def setMaxAccess(self, access):
        self.access = access
        return self

    def setIndexNames(self, *index):
        self.index = index
        return self

    def getIndexNames(self):
        return self.index

    def registerAugmentions(self, *rows):
        for module, name in rows:
            self.builder.augments[name] = self
        return self

    def setDescription(self, text):
        self.description = text
        return self


class MibTable(Node):
    pass


class MibTableRow(Node):
    pass


class MibScalar(Node):
    pass


class MibTableColumn(MibScalar):
    pass


class NotificationType(Node):
    pass


class Conformance(Node):
    """A group, compliance or capabilities statement: not written."""


NODES = {"MibIdentifier": Node, "ModuleIdentity": Node, "ObjectIdentity": Node,
         "MibTable": MibTable, "MibTableRow": MibTableRow, "MibScalar": MibScalar,
         "MibTableColumn": MibTableColumn, "NotificationType": NotificationType,
         "ObjectGroup": Conformance, "NotificationGroup": Conformance,
         "ModuleCompliance": Conformance, "AgentCapabilities": Conformance}


class MibBuilder(object):
    """The stand-in for pysnmp's mibBuilder that a module runs with."""
    loadTexts = True

    def __init__(self):
        self.symbols = {}
        self.augments = {}
        self.imports = {}

    def importSymbols(self, module, *names):
        return tuple([self.symbol(module, name) for name in names])

    def symbol(self, module, name):
        if name in CONSTRAINTS:
            return CONSTRAINTS[name]
        if name == "NamedValues":
            return lambda *values: list(values)
        if name == "TextualConvention":
            return TextualConvention
        if name in NODES:
            return NODES[name]
        if name[0].isupper():
            return type(name, (Type,), {"module": None if module in SMI_MODULES else module})
        node = Node()
        node.name = name
        node.module = module
        return node

    def exportSymbols(self, module, **symbols):
        self.symbols.update(symbols)

    def type_name(self, cls):
        """The name a SYNTAX gives a type class, noting what it imports."""
        if cls.module:
            self.imports.setdefault(cls.module, set()).add(cls.__name__)
        return SMI_NAMES.get(cls.__name__, cls.__name__)

    def syntax(self, cls, spec, values):
        text = self.type_name(cls)
        if values:
            return "%s { %s }" % (text, ", ".join(["%s(%d)" % nv for nv in values]))
        for kind, form in (("size", " (SIZE (%s))"), ("range", " (%s)")):
            bounds = spec.bounds(kind) if spec else []
            if bounds:
                return text + form % " | ".join(
                    [str(lo) if lo == hi else "%d..%d" % (lo, hi) for lo, hi in bounds])
        return text


def base_type(cls):
    return [c for c in cls.__mro__[1:] if issubclass(c, Type) and c is not Type][0]


def oid_text(oid):
    return "{ %s }" % " ".join([str(n) for n in oid])


def description(node):
    return '\tDESCRIPTION\n\t\t"%s"\n' % node.description.replace('"', "'")


def find_module(name):
    for top in sys.path + ["/usr/lib/python3/dist-packages"]:
        for package in PACKAGE_DIRS:
            path = os.path.join(top, package, name + ".py")
            if os.path.isfile(path):
                return path
    return None


def row_type(row):
    return row[0].upper() + row[1:]


def object_type(builder, module, name, node, defined):
    """The OBJECT-TYPE of a table, row or leaf (and the SEQUENCE type of a row)."""
    columns = [(c, n) for o, c, n in defined if o[:-1] == node.oid]
    text = ""
    if isinstance(node, MibTable):
        syntax = "SEQUENCE OF " + row_type(columns[0][0])
    elif isinstance(node, MibTableRow):
        syntax = row_type(name)
        text = "%s ::= SEQUENCE {\n%s\n}\n\n" % (syntax, ",\n".join(
            ["\t%s %s" % (c, builder.type_name(type(n.syntax))) for c, n in columns]))
    else:
        syntax = builder.syntax(type(node.syntax), node.syntax.spec, node.syntax.values)
    text += "%s OBJECT-TYPE\n\tSYNTAX %s\n\tMAX-ACCESS %s\n\tSTATUS current\n%s" % (
        name, syntax, ACCESS.get(node.access, "not-accessible"), description(node))
    if name in builder.augments:
        base = builder.augments[name]
        base_name = base.name or [n for o, n, v in defined if v is base][0]
        if base.module:
            builder.imports.setdefault(base.module, set()).add(base_name)
        text += "\tAUGMENTS { %s }\n" % base_name
    elif isinstance(node, MibTableRow):
        for implied, index_module, index in node.index:
            if index_module != module:
                builder.imports.setdefault(index_module, set()).add(index)
        text += "\tINDEX { %s }\n" % ", ".join(
            ["IMPLIED " * implied + index for implied, index_module, index in node.index])
    return text + "\t::= %s\n\n" % oid_text(node.oid)


def convert(name, path, out):
    """Runs the pysnmp module at path and writes it as MIB text to out; returns what it imports."""
    builder = MibBuilder()
    Node.builder = builder
    code = compile(open(path).read(), path, "exec")
    run = {"mibBuilder": builder, "__name__": name}
    exec(code, run)
    defined = sorted([(v.oid, k, v) for k, v in builder.symbols.items()
                      if isinstance(v, Node) and v.oid and k != "PYSNMP_MODULE_ID"],
                     key=lambda s: s[0])
    types = [(k, v) for k, v in sorted(run.items())
             if isinstance(v, type) and issubclass(v, Type) and "module" not in v.__dict__]
    body = ["%s ::= %s\n\n" % (k, builder.syntax(base_type(cls), cls.subtypeSpec, cls.namedValues))
            for k, cls in types]
    for oid, k, node in defined:
        if type(node) is Node:
            body.append("%s OBJECT IDENTIFIER ::= %s\n\n" % (k, oid_text(oid)))
        elif isinstance(node, NotificationType):
            body.append("%s NOTIFICATION-TYPE\n\tSTATUS current\n%s\t::= %s\n\n"
                        % (k, description(node), oid_text(oid)))
        elif isinstance(node, (MibTable, MibTableRow, MibScalar)):
            body.append(object_type(builder, name, k, node, defined))
    imports = "".join(["\t%s\n\t\tFROM %s\n" % (", ".join(sorted(names)), module)
                       for module, names in sorted(builder.imports.items())])
    with open(out, "w") as f:
        f.write("-- %s, written by mibtext.py from %s\n\n%s DEFINITIONS ::= BEGIN\n\n"
                % (name, path, name))
        if imports:
            f.write("IMPORTS\n%s\t;\n\n" % imports.rstrip("\n"))
        f.write("".join(body) + "END\n")
    return builder.imports.keys()


def main(out_dir, names):
    done = set()
    while names:
        name = names.pop(0)
        out = os.path.join(out_dir, name + ".mib")
        if name in done or name in SMI_MODULES or os.path.exists(out):
            continue
        done.add(name)
        path = find_module(name)
        if path is None:
            print("MIB module %s not to be had (python3-pysnmp4-mibs)" % name)
            continue
        try:
            names.extend(convert(name, path, out))
        except Exception as e:
            print("MIB module %s not converted: %r" % (name, e))


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2:])
