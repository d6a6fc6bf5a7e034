-- Schema d6_loader: the tables and stored functions that rennerix.v0.DbAccessImpl calls to load a D6.
-- Each function returns a result text and a type (0: done); insert_D6 also the address to mail.
CREATE SCHEMA IF NOT EXISTS d6_loader;

CREATE TABLE IF NOT EXISTS d6_loader.d6 (
  id serial PRIMARY KEY,
  an text, luna text, nume text, functie text, bifa_cn text, den_d text, cif text, judet_d text,
  sector_d text, localit_d text, adresa_d text, codp_d text, tel_d text, fax_d text, email_d text,
  bifa_sedii text, bifa_obiect text, caen text, den_r text, cif_r text, adresa_r text,
  -- number of errors the declaration ended with
  status integer
);

CREATE TABLE IF NOT EXISTS d6_loader.sedii (
  id serial PRIMARY KEY,
  d6_id integer NOT NULL REFERENCES d6_loader.d6,
  cif_s text
);

-- The D6 that insert_sedii and end_declaratie refer to is the one this session inserted last.
CREATE OR REPLACE FUNCTION d6_loader.insert_D6(OUT rezultat text, OUT tip integer,
  p_an text, p_luna text, p_nume text, p_functie text, p_bifa_cn text, p_den_d text, p_cif text,
  p_judet_d text, p_sector_d text, p_localit_d text, p_adresa_d text, p_codp_d text, p_tel_d text,
  p_fax_d text, p_email_d text, p_bifa_sedii text, p_bifa_obiect text, p_caen text, p_den_r text,
  p_cif_r text, p_adresa_r text, OUT adresa_mail text)
LANGUAGE sql AS $$
  INSERT INTO d6_loader.d6 (an, luna, nume, functie, bifa_cn, den_d, cif, judet_d, sector_d, localit_d,
    adresa_d, codp_d, tel_d, fax_d, email_d, bifa_sedii, bifa_obiect, caen, den_r, cif_r, adresa_r)
  VALUES (p_an, p_luna, p_nume, p_functie, p_bifa_cn, p_den_d, p_cif, p_judet_d, p_sector_d, p_localit_d,
    p_adresa_d, p_codp_d, p_tel_d, p_fax_d, p_email_d, p_bifa_sedii, p_bifa_obiect, p_caen, p_den_r,
    p_cif_r, p_adresa_r)
  RETURNING 'D6 inregistrat', 0, email_d;
$$;

CREATE OR REPLACE FUNCTION d6_loader.insert_sedii(OUT rezultat text, OUT tip integer, p_cif_s text)
LANGUAGE sql AS $$
  INSERT INTO d6_loader.sedii (d6_id, cif_s) VALUES (currval('d6_loader.d6_id_seq'), p_cif_s)
  RETURNING 'sediu inregistrat', 0;
$$;

CREATE OR REPLACE FUNCTION d6_loader.end_declaratie(OUT rezultat text, OUT tip integer, p_status integer)
LANGUAGE sql AS $$
  UPDATE d6_loader.d6 SET status = p_status WHERE id = currval('d6_loader.d6_id_seq')
  RETURNING 'declaratie finalizata', 0;
$$;
