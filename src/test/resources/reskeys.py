#!/usr/bin/env python3
"""Extract the ResourceBundle base names and keys that the Java sources read.

Usage:
  reskeys.py [SRC_ROOT]            print bundle -> keys (JSON) to stdout, problems to stderr
  reskeys.py --check RES_ROOT [SRC_ROOT]
                                   check that every bundle has a .properties under RES_ROOT with
                                   every key; exit 1 on a missing bundle/key
  reskeys.py --images [SRC_ROOT]   list the classpath images the code loads

How a key is found:
  - Every `ResourceBundle` variable (field or local) gets the set of bundle base names that are
    assigned to it: ResourceBundle.getBundle("...") initialisers and later assignments, and
    aliases of another class's field (`static ResourceBundle res = MSL3InputPanel.res;`).
  - Every `<var>.getString(<expr>)` and `<Class>.<var>.getString(<expr>)` is resolved the way
    javac resolves the name: local variable in scope, field of the class or a superclass, field
    of a lexically enclosing class. The key goes to every bundle the variable can hold.
  - A key that is a string literal is taken as it is. A key built in code is looked up in
    DYNAMIC below (file, expression -> keys); an unknown built key is reported as a problem.
"""
import json
import os
import re
import sys

DEFAULT_SRC = 'src/main/java'

# ---------------------------------------------------------------------------------------------
# Keys that the code builds at run time. (file suffix, normalised key expression) -> keys.
# Each entry is traced by hand from the code; the comment says where the values come from.
# ---------------------------------------------------------------------------------------------
DYNAMIC = {}


def dyn(file_suffix, expr, keys, note=''):
    DYNAMIC[(file_suffix, expr)] = (keys, note)


_MEDIUM_KEYS = []  # filled by load_medium_names()

# ModBus/OPC MyMedium.list(): name = res.getString(medium.getName().toLowerCase()
# .replace(' ','_').replace('/','_')) for every medium of the database; a missing key falls back
# to the database name. The database's medium table is seeded from the built-in table that the
# same method uses when the database is off (new MyMedium(type, "name", ...)), so the keys are
# those names, transformed the same way.
_MEDIUM_EXPR = "medium.getName().toLowerCase().replace(' ','_').replace('/','_')"
dyn('torronex/Device/ModBus/MyMedium.java', _MEDIUM_EXPR, lambda: _MEDIUM_KEYS,
    'medium names of the MyMedium built-in table')
dyn('torronex/Device/OPC/MyMedium.java', _MEDIUM_EXPR, lambda: _MEDIUM_KEYS,
    'medium names of the MyMedium built-in table')


# ---------------------------------------------------------------------------------------------
# Lexer
# ---------------------------------------------------------------------------------------------
TOKEN_RE = re.compile(r'''
    (?P<ws>\s+)
  | (?P<lc>//[^\n]*)
  | (?P<bc>/\*.*?\*/)
  | (?P<tb>"""(?:\\.|(?!""").)*?""")
  | (?P<str>"(?:\\.|[^"\\\n])*")
  | (?P<chr>'(?:\\.|[^'\\\n])+')
  | (?P<id>[A-Za-z_$][A-Za-z0-9_$]*)
  | (?P<num>\d[\w.]*)
  | (?P<op>->|::|\+\+|--|&&|\|\||[=!<>+\-*/%&|^]=|<<=|>>=|>>>=|\.\.\.|.)
''', re.S | re.X)


class Tok:
    __slots__ = ('kind', 'text', 'line', 'pos')

    def __init__(self, kind, text, line, pos):
        self.kind, self.text, self.line, self.pos = kind, text, line, pos

    def __repr__(self):
        return '%s:%r@%d' % (self.kind, self.text, self.line)


def lex(src):
    toks = []
    line = 1
    for m in TOKEN_RE.finditer(src):
        kind = m.lastgroup
        text = m.group()
        if kind not in ('ws', 'lc', 'bc'):
            toks.append(Tok(kind, text, line, len(toks)))
        line += text.count('\n')
    return toks


def unquote(s):
    body = s[1:-1]
    out = []
    i = 0
    esc = {'n': '\n', 't': '\t', 'r': '\r', 'b': '\b', 'f': '\f', '"': '"', "'": "'", '\\': '\\'}
    while i < len(body):
        c = body[i]
        if c == '\\' and i + 1 < len(body):
            n = body[i + 1]
            if n == 'u':
                j = i + 1
                while j < len(body) and body[j] == 'u':
                    j += 1
                out.append(chr(int(body[j:j + 4], 16)))
                i = j + 4
                continue
            if n in esc:
                out.append(esc[n])
                i += 2
                continue
            m = re.match(r'[0-7]{1,3}', body[i + 1:])
            if m:
                out.append(chr(int(m.group(), 8)))
                i += 1 + len(m.group())
                continue
        out.append(c)
        i += 1
    return ''.join(out)


# ---------------------------------------------------------------------------------------------
# Structure: classes, fields, locals
# ---------------------------------------------------------------------------------------------
class ClassInfo:
    def __init__(self, name, qname, fileinfo, outer, supername, body_start, anonymous=False):
        self.name = name
        self.qname = qname
        self.file = fileinfo
        self.outer = outer
        self.supername = supername
        self.body_start = body_start   # token index of '{'
        self.body_end = None           # token index of matching '}'
        self.anonymous = anonymous
        self.fields = {}               # name -> Var


class Var:
    def __init__(self, name, owner, where, local=False, scope=None):
        self.name = name
        self.owner = owner            # ClassInfo
        self.where = where            # "file:line"
        self.local = local
        self.scope = scope            # (start, end) token range for locals
        self.bundles = set()
        self.aliases = []             # [(ClassInfo context, qualifier or None, name)]
        self.reads = []               # [(file, line, key expr tokens)]
        self.other = False            # a variable of another type that shadows a bundle name


class FileInfo:
    def __init__(self, path, rel, toks):
        self.path = path
        self.rel = rel
        self.toks = toks
        self.package = ''
        self.imports = []             # full names
        self.wild = []                # package prefixes
        self.classes = []
        self.match = {}               # bracket matches
        self.locals = []              # Var (local ResourceBundle variables)


def match_brackets(toks):
    m = {}
    stack = []
    pairs = {')': '(', ']': '[', '}': '{'}
    for i, t in enumerate(toks):
        if t.kind != 'op':
            continue
        if t.text in '([{':
            stack.append(i)
        elif t.text in ')]}':
            while stack and toks[stack[-1]].text != pairs[t.text]:
                stack.pop()
            if stack:
                j = stack.pop()
                m[i] = j
                m[j] = i
    return m


def skip_generics(toks, i):
    """toks[i] is '<'; return index after the matching '>'."""
    depth = 0
    while i < len(toks):
        t = toks[i].text
        if t == '<':
            depth += 1
        elif t == '>':
            depth -= 1
        elif t == '>>':
            depth -= 2
        elif t == '>>>':
            depth -= 3
        if depth <= 0:
            return i + 1
        i += 1
    return i


def parse_file(path, rel):
    with open(path, encoding='utf-8', errors='replace') as f:
        src = f.read()
    toks = lex(src)
    fi = FileInfo(path, rel, toks)
    fi.match = match_brackets(toks)
    n = len(toks)
    i = 0
    # package / imports
    while i < n:
        t = toks[i]
        if t.text == 'package' and t.kind == 'id':
            j = i + 1
            parts = []
            while j < n and toks[j].text != ';':
                parts.append(toks[j].text)
                j += 1
            fi.package = ''.join(parts)
            i = j
        elif t.text == 'import' and t.kind == 'id':
            j = i + 1
            parts = []
            while j < n and toks[j].text != ';':
                parts.append(toks[j].text)
                j += 1
            name = ''.join(parts)
            if name.startswith('static'):
                name = name[len('static'):]
            if name.endswith('.*'):
                fi.wild.append(name[:-2])
            else:
                fi.imports.append(name)
            i = j
        i += 1

    # classes (named + anonymous)
    stack = []  # ClassInfo whose body we are in (with body_end known)
    opens = {}
    for i, t in enumerate(toks):
        if t.kind == 'id' and t.text in ('class', 'interface', 'enum', 'record') and \
                not (i > 0 and toks[i - 1].text == '.') and i + 1 < n and toks[i + 1].kind == 'id':
            name = toks[i + 1].text
            j = i + 2
            supername = None
            while j < n and toks[j].text != '{':
                if toks[j].text == '<':
                    j = skip_generics(toks, j)
                    continue
                if toks[j].text == 'extends' and supername is None:
                    k = j + 1
                    parts = []
                    while k < n and (toks[k].kind == 'id' or toks[k].text == '.') and \
                            toks[k].text not in ('implements',):
                        parts.append(toks[k].text)
                        k += 1
                    supername = ''.join(parts)
                    j = k
                    continue
                j += 1
            if j >= n:
                continue
            outer = innermost(fi, j)
            qname = (outer.qname + '.' + name) if outer else \
                ((fi.package + '.' + name) if fi.package else name)
            ci = ClassInfo(name, qname, fi, outer, supername, j)
            ci.body_end = fi.match.get(j, n - 1)
            fi.classes.append(ci)
        elif t.text == 'new' and t.kind == 'id':
            # anonymous class: new Type<...>(args) {
            j = i + 1
            parts = []
            while j < n and (toks[j].kind == 'id' or toks[j].text == '.'):
                parts.append(toks[j].text)
                j += 1
            if j < n and toks[j].text == '<':
                j = skip_generics(toks, j)
            if j < n and toks[j].text == '(' and j in fi.match:
                k = fi.match[j] + 1
                if k < n and toks[k].text == '{':
                    outer = innermost(fi, k)
                    ci = ClassInfo('<anon>', (outer.qname if outer else '') + '.$anon', fi,
                                   outer, ''.join(parts), k, anonymous=True)
                    ci.body_end = fi.match.get(k, n - 1)
                    fi.classes.append(ci)
    return fi


def innermost(fi, idx):
    best = None
    for c in fi.classes:
        if c.body_start < idx < (c.body_end if c.body_end is not None else 1 << 30):
            if best is None or c.body_start > best.body_start:
                best = c
    return best


# ---------------------------------------------------------------------------------------------
# Project model
# ---------------------------------------------------------------------------------------------
class Project:
    def __init__(self, root):
        self.root = root
        self.files = []
        self.by_qname = {}
        self.by_simple = {}
        self.problems = []
        for dp, dn, fn in os.walk(root):
            dn.sort()
            for f in sorted(fn):
                if f.endswith('.java') and f != 'module-info.java':
                    p = os.path.join(dp, f)
                    fi = parse_file(p, os.path.relpath(p, root))
                    self.files.append(fi)
                    for c in fi.classes:
                        if not c.anonymous:
                            self.by_qname[c.qname] = c
                            self.by_simple.setdefault(c.name, []).append(c)

    # -- class-name resolution ------------------------------------------------------------
    def resolve_class(self, name, fi, ctx):
        if not name:
            return None
        if name in self.by_qname:
            return self.by_qname[name]
        first, _, rest = name.partition('.')
        base = None
        # nested classes visible from ctx (own, enclosing, and their supers)
        c = ctx
        while c is not None and base is None:
            for cand in self.by_simple.get(first, []):
                if cand.outer is c or (cand.outer and self._is_super(c, cand.outer)):
                    base = cand
                    break
            c = c.outer
        if base is None:
            for cand in self.by_simple.get(first, []):
                if cand.file is fi and cand.outer is None:
                    base = cand
        if base is None:
            for imp in fi.imports:
                if imp.split('.')[-1] == first and imp in self.by_qname:
                    base = self.by_qname[imp]
        if base is None:
            q = (fi.package + '.' + first) if fi.package else first
            base = self.by_qname.get(q)
        if base is None:
            for w in fi.wild:
                if (w + '.' + first) in self.by_qname:
                    base = self.by_qname[w + '.' + first]
                    break
        if base is None:
            return None
        for part in rest.split('.') if rest else []:
            nxt = self.by_qname.get(base.qname + '.' + part)
            if nxt is None:
                return None
            base = nxt
        return base

    def _is_super(self, c, target, depth=0):
        s = self.superclass(c)
        while s is not None and depth < 20:
            if s is target:
                return True
            s = self.superclass(s)
            depth += 1
        return False

    def superclass(self, c):
        if not c.supername:
            return None
        ctx = c.outer
        return self.resolve_class(c.supername, c.file, ctx)

    # -- fields -------------------------------------------------------------------------------
    def find_field(self, c, name):
        """Member lookup: c and its superclasses."""
        seen = 0
        while c is not None and seen < 30:
            if name in c.fields:
                return c.fields[name]
            c = self.superclass(c)
            seen += 1
        return None

    def lookup_simple(self, fi, idx, name):
        """Resolve an unqualified name at token idx: locals, then members of enclosing classes."""
        best = None
        for v in fi.locals:
            if v.name == name and v.scope[0] <= idx <= v.scope[1]:
                if best is None or v.scope[0] > best.scope[0]:
                    best = v
        if best is not None:
            return best
        c = innermost(fi, idx)
        while c is not None:
            v = self.find_field(c, name)
            if v is not None:
                return v
            c = c.outer
        return None

    # -- pass 1: declarations of ResourceBundle variables --------------------------------------
    def collect_decls(self):
        for fi in self.files:
            toks = fi.toks
            n = len(toks)
            for i, t in enumerate(toks):
                if t.text != 'ResourceBundle' or t.kind != 'id':
                    continue
                if i + 1 < n and toks[i + 1].text == '.':
                    continue  # ResourceBundle.getBundle
                # declarators: ResourceBundle a [= init] (, b [= init])* ;
                j = i + 1
                while j < n and toks[j].kind == 'id':
                    name = toks[j].text
                    c = innermost(fi, j)
                    # field if the declaration sits directly in the class body
                    depth_owner = self._direct_body_owner(fi, j)
                    if depth_owner is not None:
                        v = Var(name, depth_owner, '%s:%d' % (fi.rel, toks[j].line))
                        depth_owner.fields[name] = v
                    else:
                        # local: scope to the end of the enclosing block or parens (parameter)
                        end = self._enclosing_block_end(fi, j)
                        v = Var(name, c, '%s:%d' % (fi.rel, toks[j].line), local=True,
                                scope=(j, end))
                        fi.locals.append(v)
                    k = j + 1
                    if k < n and toks[k].text == '=':
                        k = self._skip_expr(fi, k + 1)
                    if k < n and toks[k].text == ',':
                        j = k + 1
                        continue
                    break

    def _direct_body_owner(self, fi, idx):
        """Class whose body directly contains idx (no method/initialiser block in between)."""
        c = innermost(fi, idx)
        if c is None:
            return None
        # find innermost '{' containing idx
        toks = fi.toks
        depth = 0
        k = idx - 1
        while k > c.body_start:
            t = toks[k].text
            if t in '})' and toks[k].kind == 'op':
                k = fi.match.get(k, k)
            elif t in '{(' and toks[k].kind == 'op':
                return None
            k -= 1
        return c

    def _enclosing_block_end(self, fi, idx):
        toks = fi.toks
        k = idx - 1
        while k >= 0:
            t = toks[k]
            if t.kind == 'op' and t.text in '})':
                k = fi.match.get(k, k) - 1
                continue
            if t.kind == 'op' and t.text == '(':
                # parameter of a method / lambda / for: scope is the following body
                close = fi.match.get(k, k)
                body = close + 1
                while body < len(toks) and toks[body].text != '{' and toks[body].text != ';':
                    body += 1
                if body < len(toks) and toks[body].text == '{':
                    return fi.match.get(body, len(toks) - 1)
                return close
            if t.kind == 'op' and t.text == '{':
                return fi.match.get(k, len(toks) - 1)
            k -= 1
        return len(toks) - 1

    def _skip_expr(self, fi, k):
        toks = fi.toks
        n = len(toks)
        while k < n:
            t = toks[k]
            if t.kind == 'op' and t.text in '([{':
                k = fi.match.get(k, k) + 1
                continue
            if t.kind == 'op' and t.text in ',;)}':
                return k
            k += 1
        return k

    # -- pass 2: assignments, aliases, reads ---------------------------------------------------
    def var_ref(self, fi, i):
        """toks[i] is an identifier; return (Var, start index) if toks[..i] names a bundle var."""
        toks = fi.toks
        name = toks[i].text
        if i >= 2 and toks[i - 1].text == '.':
            # qualified: this.res / Class.res / pkg.Class.res / Outer.this.res
            k = i - 2
            parts = [toks[k].text]
            while k >= 2 and toks[k - 1].text == '.' and toks[k - 2].kind == 'id':
                k -= 2
                parts.insert(0, toks[k].text)
            if toks[k].kind != 'id':
                return None, i
            if parts == ['this']:
                c = innermost(fi, i)
                return (self.find_field(c, name) if c else None), k
            if parts[-1] == 'this':
                cls = self.resolve_class('.'.join(parts[:-1]), fi, innermost(fi, i))
                return (self.find_field(cls, name) if cls else None), k
            # try longest qualifier that is a class
            for s in range(len(parts)):
                cls = self.resolve_class('.'.join(parts[s:]), fi, innermost(fi, i))
                if cls is not None:
                    return self.find_field(cls, name), k + 2 * s
            return None, i
        return self.lookup_simple(fi, i, name), i

    def collect_uses(self):
        for fi in self.files:
            toks = fi.toks
            n = len(toks)
            for i, t in enumerate(toks):
                if t.kind != 'id':
                    continue
                # getBundle("...") anywhere: record every base name
                if t.text == 'getBundle' and i + 2 < n and toks[i + 1].text == '(':
                    arg = toks[i + 2]
                    if arg.kind != 'str' or toks[i + 3].text not in (')', ','):
                        self.problems.append('%s:%d getBundle with a computed name' %
                                             (fi.rel, t.line))
                    continue
                nxt = toks[i + 1] if i + 1 < n else None
                if nxt is None:
                    continue
                # assignment: <var> = <rhs>
                if nxt.text == '=' and not (i > 0 and toks[i - 1].text in ('ResourceBundle',)):
                    v, _ = self.var_ref(fi, i) if self._could_be_bundle_var(t.text) else (None, i)
                    if v is not None and not v.other:
                        self._assign(fi, v, i + 2)
                    continue
                # declaration with initialiser: ResourceBundle <var> = <rhs>
                if nxt.text == '=' and i > 0 and toks[i - 1].text == 'ResourceBundle':
                    v, _ = self.var_ref(fi, i)
                    if v is None:
                        # local declared here
                        for lv in fi.locals:
                            if lv.scope[0] == i:
                                v = lv
                    if v is not None:
                        self._assign(fi, v, i + 2)
                    continue
                # read: <var>.getString(
                if nxt.text == '.' and i + 3 < n and toks[i + 2].text == 'getString' and \
                        toks[i + 3].text == '(':
                    if not self._could_be_bundle_var(t.text):
                        continue
                    v, _ = self.var_ref(fi, i)
                    if v is None or v.other:
                        continue
                    close = fi.match.get(i + 3)
                    arg = toks[i + 4:close]
                    v.reads.append((fi, toks[i + 2].line, arg))

    def _could_be_bundle_var(self, name):
        return name in self._bundle_var_names

    def _assign(self, fi, v, k):
        toks = fi.toks
        end = self._skip_expr(fi, k)
        rhs = toks[k:end]
        texts = [t.text for t in rhs]
        if 'getBundle' in texts:
            g = texts.index('getBundle')
            if g + 2 < len(rhs) and rhs[g + 2].kind == 'str':
                v.bundles.add(unquote(rhs[g + 2].text))
            return
        # alias: [Qualifier.]name
        if rhs and rhs[-1].kind == 'id' and all(t.kind == 'id' or t.text == '.' for t in rhs):
            ref, _ = self.var_ref(fi, k + len(rhs) - 1)
            if ref is not None and ref is not v:
                v.aliases.append(ref)
                return
        if texts and texts != ['null']:
            self.problems.append('%s:%d %s assigned from %s' %
                                 (fi.rel, toks[k].line, v.name, ' '.join(texts)))

    def run(self):
        self.collect_decls()
        self._bundle_var_names = set()
        for fi in self.files:
            for c in fi.classes:
                self._bundle_var_names.update(c.fields)
            for v in fi.locals:
                self._bundle_var_names.add(v.name)
        self.collect_shadows()
        self.collect_uses()

    PRIMITIVES = {'int', 'long', 'short', 'byte', 'char', 'boolean', 'float', 'double', 'var'}

    def collect_shadows(self):
        """Variables of another type named like a bundle variable (String res, Thread res)."""
        for fi in self.files:
            toks = fi.toks
            n = len(toks)
            for i, t in enumerate(toks):
                if t.kind != 'id' or t.text not in self._bundle_var_names or i == 0 or i + 1 >= n:
                    continue
                prev = toks[i - 1]
                if toks[i + 1].text not in ('=', ';', ',', ')', ':'):
                    continue
                is_type = (prev.kind == 'id' and prev.text != 'ResourceBundle' and
                           (prev.text[0].isupper() or prev.text in self.PRIMITIVES)) or \
                    prev.text in ('>', ']', '>>')
                if not is_type:
                    continue
                owner = self._direct_body_owner(fi, i)
                if owner is not None:
                    v = Var(t.text, owner, '%s:%d' % (fi.rel, t.line))
                    v.other = True
                    owner.fields.setdefault(t.text, v)
                else:
                    v = Var(t.text, innermost(fi, i), '%s:%d' % (fi.rel, t.line), local=True,
                            scope=(i, self._enclosing_block_end(fi, i)))
                    v.other = True
                    fi.locals.append(v)

    def all_vars(self):
        for fi in self.files:
            for c in fi.classes:
                for v in c.fields.values():
                    yield v
            for v in fi.locals:
                yield v

    def bundles_of(self, v, seen=None):
        seen = seen or set()
        if id(v) in seen:
            return set()
        seen.add(id(v))
        out = set(v.bundles)
        for a in v.aliases:
            out |= self.bundles_of(a, seen)
        return out

    def all_bundle_names(self):
        names = set()
        for fi in self.files:
            toks = fi.toks
            for i, t in enumerate(toks):
                if t.text == 'getBundle' and i + 2 < len(toks) and toks[i + 2].kind == 'str':
                    names.add(unquote(toks[i + 2].text))
        return names


def norm_expr(toks):
    return ''.join(t.text for t in toks)


def load_medium_names(root):
    """Names of the built-in medium tables in ModBus/OPC MyMedium: new MyMedium(type, "name", ..)."""
    _MEDIUM_KEYS.clear()
    for rel in ('torronex/Device/ModBus/MyMedium.java', 'torronex/Device/OPC/MyMedium.java'):
        p = os.path.join(root, rel)
        if not os.path.exists(p):
            continue
        with open(p, encoding='utf-8') as f:
            toks = lex(f.read())
        for i, t in enumerate(toks):
            if t.text == 'new' and i + 5 < len(toks) and toks[i + 1].text == 'MyMedium' and \
                    toks[i + 2].text == '(' and toks[i + 4].text == ',' and \
                    toks[i + 5].kind == 'str':
                name = unquote(toks[i + 5].text)
                key = name.lower().replace(' ', '_').replace('/', '_')
                if key not in _MEDIUM_KEYS:
                    _MEDIUM_KEYS.append(key)


def extract(root=DEFAULT_SRC):
    load_medium_names(root)
    pr = Project(root)
    pr.run()
    result = {b: set() for b in pr.all_bundle_names()}
    unresolved = []
    for v in pr.all_vars():
        bundles = pr.bundles_of(v)
        if v.reads and not bundles:
            pr.problems.append('%s: %s is read (%d keys) but holds no bundle' %
                               (v.where, v.name, len(v.reads)))
        for fi, line, arg in v.reads:
            if len(arg) == 1 and arg[0].kind == 'str':
                keys = [unquote(arg[0].text)]
            else:
                expr = norm_expr(arg)
                keys = None
                for (suffix, e), (ks, _note) in DYNAMIC.items():
                    if fi.rel.endswith(suffix) and e == expr:
                        keys = ks() if callable(ks) else ks
                if keys is None:
                    unresolved.append('%s:%d %s.getString(%s)' % (fi.rel, line, v.name, expr))
                    continue
            for b in bundles:
                result.setdefault(b, set()).update(keys)
    return result, unresolved, pr.problems


# ---------------------------------------------------------------------------------------------
# Images
# ---------------------------------------------------------------------------------------------
LOADER_EXT = {'loadJPGImage': 'jpg', 'loadJPGIcon': 'jpg', 'loadGifImage': 'gif',
              'loadGifIcon': 'gif', 'loadPngImage': 'png', 'loadPngIcon': 'png',
              'loadIcoIcon': 'ico'}


# Resource look-ups whose name is computed, with what they load.
KNOWN_COMPUTED = {
    ('torronex/Gui/Common/Loader.java', 'getResource(path)'):
        'Loader.loadResource: the path comes from its callers',
    ('torronex/Gui/Common/Loader.java', 'loadResource("imgage/"+name+".jpg")'):
        'load*Image/Icon: the name comes from its callers',
    ('torronex/Gui/Common/Loader.java', 'loadResource("imgage/"+name+".gif")'):
        'load*Image/Icon: the name comes from its callers',
    ('torronex/Gui/Common/Loader.java', 'loadResource("imgage/"+name+".png")'):
        'load*Image/Icon: the name comes from its callers',
    ('torronex/Gui/Common/Loader.java', 'loadResource("imgage/"+name+".ico")'):
        'load*Image/Icon: the name comes from its callers',
    ('torronex/DefaultBuilder.java', 'getResource(path)'):
        'DefaultBuilder.loadResource: the path comes from its callers',
    ('torronex/DefaultBuilder.java', 'loadResource("res/Modem/"+f)'):
        'DefaultBuilder.load(f): nothing calls it, so no res/Modem/ file is named',
    ('torronex/Tools/Toolbox.java', 'getResource(myClass)'):
        'Toolbox.getCurrentPath: the class file of Toolbox itself (built from source)',
}


def images(root=DEFAULT_SRC):
    """Classpath paths of the resources (images) the code loads -> list of 'file:line'.

    Loader's load*Image/Icon(name) read "imgage/<name>.<ext>" through the class loader (absolute
    classpath path); ClassLoader.getResource(x) is absolute; Foo.class.getResource(x) is relative
    to Foo's package unless x starts with '/'."""
    out = {}
    problems = []
    names = set(LOADER_EXT) | {'getResource', 'getResourceAsStream', 'loadResource'}
    for dp, dn, fn in os.walk(root):
        for f in fn:
            if not f.endswith('.java'):
                continue
            p = os.path.join(dp, f)
            rel = os.path.relpath(p, root)
            with open(p, encoding='utf-8', errors='replace') as fh:
                toks = lex(fh.read())
            pkg = ''
            if toks and toks[0].text == 'package':
                j = 1
                while toks[j].text != ';':
                    pkg += toks[j].text
                    j += 1
            match = match_brackets(toks)
            for i, t in enumerate(toks):
                if t.kind != 'id' or t.text not in names or i + 2 >= len(toks) or \
                        toks[i + 1].text != '(':
                    continue
                prev = toks[i - 1] if i > 0 else None
                if prev is not None and prev.kind == 'id' and prev.text != 'return':
                    continue  # a declaration: public ImageIcon loadPngIcon(String name)
                close = match.get(i + 1, i + 2)
                arg = toks[i + 2:close]
                if len(arg) != 1 or arg[0].kind != 'str':
                    expr = '%s(%s)' % (t.text, ''.join(x.text for x in arg))
                    note = KNOWN_COMPUTED.get((rel, expr))
                    if note is None:
                        problems.append('%s:%d %s computed' % (rel, t.line, expr))
                    continue
                name = unquote(arg[0].text)
                if t.text in LOADER_EXT:
                    path = 'imgage/%s.%s' % (name, LOADER_EXT[t.text])
                elif name.startswith('/'):
                    path = name[1:]
                elif t.text != 'loadResource' and i >= 4 and toks[i - 2].text == 'class' and \
                        toks[i - 3].text == '.':
                    path = pkg.replace('.', '/') + '/' + name  # Foo.class.getResource
                else:
                    path = name  # through a class loader: absolute
                out.setdefault(path, []).append('%s:%d' % (rel, t.line))
    return out, problems


# ---------------------------------------------------------------------------------------------
# Checking a resources folder
# ---------------------------------------------------------------------------------------------
def _prop_unescape(s):
    out = []
    i = 0
    while i < len(s):
        c = s[i]
        if c == '\\' and i + 1 < len(s):
            n = s[i + 1]
            if n == 'u' and i + 6 <= len(s):
                out.append(chr(int(s[i + 2:i + 6], 16)))
                i += 6
                continue
            out.append({'n': '\n', 't': '\t', 'r': '\r', 'f': '\f'}.get(n, n))
            i += 2
            continue
        out.append(c)
        i += 1
    return ''.join(out)


def read_properties(path):
    """Minimal java.util.Properties reader (ISO-8859-1/ASCII files with \\u escapes, or UTF-8)."""
    with open(path, 'rb') as f:
        data = f.read()
    try:
        text = data.decode('utf-8')
    except UnicodeDecodeError:
        text = data.decode('iso-8859-1')
    lines = text.split('\n')
    props = {}
    i = 0
    while i < len(lines):
        line = lines[i].rstrip('\r').lstrip()
        i += 1
        if not line or line[0] in '#!':
            continue
        while re.search(r'(?<!\\)(\\\\)*\\$', line) and i < len(lines):
            line = line[:-1] + lines[i].rstrip('\r').lstrip()
            i += 1
        m = re.match(r'((?:\\.|[^=:\s\\])*)\s*[=:\s]?\s*(.*)$', line)
        k, v = m.group(1), m.group(2)
        props[_prop_unescape(k)] = _prop_unescape(v)
    return props


def check(res_root, src_root):
    result, unresolved, problems = extract(src_root)
    missing = []
    for b, keys in sorted(result.items()):
        p = os.path.join(res_root, b.replace('.', '/') + '.properties')
        if not os.path.exists(p):
            missing.append('missing bundle %s (%s)' % (b, p))
            continue
        props = read_properties(p)
        for k in sorted(keys):
            if k not in props:
                missing.append('%s: missing key %r' % (b, k))
    imgs, _ = images(src_root)
    for path in sorted(imgs):
        if path.endswith('.class'):
            continue
        if not os.path.exists(os.path.join(res_root, path)):
            missing.append('missing image %s' % path)
    return missing, unresolved


def main(argv):
    if argv and argv[0] == '--check':
        res_root = argv[1]
        src = argv[2] if len(argv) > 2 else DEFAULT_SRC
        missing, unresolved = check(res_root, src)
        for m in missing:
            print(m)
        for u in unresolved:
            print('unresolved key: ' + u)
        print('%d missing, %d unresolved' % (len(missing), len(unresolved)))
        return 1 if missing else 0
    if argv and argv[0] == '--images':
        src = argv[1] if len(argv) > 1 else DEFAULT_SRC
        imgs, problems = images(src)
        for p in sorted(imgs):
            print(p, ' '.join(imgs[p][:3]))
        for p in problems:
            print('problem:', p, file=sys.stderr)
        return 0
    src = argv[0] if argv else DEFAULT_SRC
    result, unresolved, problems = extract(src)
    print(json.dumps({b: sorted(k) for b, k in sorted(result.items())}, indent=1,
                     ensure_ascii=False))
    for u in unresolved:
        print('unresolved key: ' + u, file=sys.stderr)
    for p in problems:
        print('problem: ' + p, file=sys.stderr)
    return 0


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
